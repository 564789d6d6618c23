// Stand-in for the PowerEnter secure-keyboard SDK, which is not available here: the settings PEEditText.initialize applies.
package com.melvitix.powerenter;

/**
 * Settings for one secure input field. The stand-in applies maxLength and softkbdType 1; the
 * others are kept but have no effect, since the stand-in shows the system keyboard and does no
 * input checking of its own.
 */
public class PEEditTextAttrSet {
    /** Name of the field; callers use the view id. */
    public String name;
    /** Most characters the field takes. */
    public int maxLength;
    /** Fewest characters expected (not checked by the stand-in). */
    public int minLength;
    /** Keyboard type: 1 numeric, anything else text. */
    public int softkbdType;
    /** Regular expression for an accepted value (not checked by the stand-in). */
    public String accept;
    /** Shuffled keys (no effect here). */
    public boolean kbdRandom;
    /** How the keyboard pops up (no effect here). */
    public int softkbdMode;
    /** Clear the field when it gains focus (no effect here). */
    public boolean clearWhenOpenKbd;
    /** Immersive keyboard look (no effect here). */
    public boolean immersiveStyle;
}
