/*
 * Package-private wrapper whose public boolean field callers can change in place.
 */
package ro.ixvoza.salvamontapp.utils;

class MutableBoolean {
  public boolean value;
  
  public MutableBoolean(boolean value) {
    this.value = value;
  }
  
}
