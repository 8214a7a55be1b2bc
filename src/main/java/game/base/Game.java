/*
 * Declares an empty public class in this package, with no fields, constructors or methods.
 */
package game.base;

public class Game {
}
