package util;

/**
 * A mode driven by a loop: init before use, move every step, done at shutdown.
 */
public interface State {
  // these are implicitly public
  void init(); // this is just work that needs to be done before state is used
  void move(); // everything to do during each state
  void done(); // this is just a place to do useful things for shutdowns
}
