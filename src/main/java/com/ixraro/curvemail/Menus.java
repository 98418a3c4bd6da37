/*
 * Holds one named constant, main, for a menu, with the value 2131230720.
 */
package com.ixraro.curvemail;

public final class Menus {
    public static final int main = 2131230720;
}
