/*
 * Event subclass without fields; subscribers match it by class.
 */
package app.event.bus;

public class ShowEvent extends Event {}
