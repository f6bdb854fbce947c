/*
 * Empty holder class whose private constructor blocks instantiation from outside.
 */
package android.everyplay;

public final class XEveryplay
{
  private XEveryplay()
  {
  }
}
