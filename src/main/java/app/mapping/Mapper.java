/*
 * Singleton function that casts its argument to Node and returns Mappings.convert for it. Any
 * other type throws ClassCastException.
 */
package app.mapping;

import functions.Function1;

import nodes.Node;

class Mapper implements Function1 {
  public static final Mapper INSTANCE = new Mapper();

  public Mapper() {}

  @Override
  public Object invoke(Object value) {
    return Mappings.convert((Node) value);
  }
}
