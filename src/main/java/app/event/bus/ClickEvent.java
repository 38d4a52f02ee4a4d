/*
 * Event subclass without fields, identified only by its exact class.
 */
package app.event.bus;

public class ClickEvent extends Event {}
