// Stand-in for MultipleImageSelect's com.darsh.multipleimageselect.helpers.Constants: the
// static selection limit and the extra the picked images are returned under.
package com.darsh.multipleimageselect.helpers;

public class Constants {

    public static final String INTENT_EXTRA_IMAGES = "images";

    public static int limit;
}
