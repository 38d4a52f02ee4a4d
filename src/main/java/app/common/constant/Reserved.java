/*
 * Empty public class with no fields, methods or constructors declared.
 */
package app.common.constant;

public class Reserved {

}
