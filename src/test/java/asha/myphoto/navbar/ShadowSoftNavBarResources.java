/*
 * Robolectric shadow of Resources.getBoolean that fixes one framework flag to true and sends every
 * other id to the real method; Robolectric applies it only in tests whose config names it.
 */
package asha.myphoto.navbar;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test-only: makes the platform report a soft navigation bar (config_showNavigationBar true),
 * which Robolectric's framework does not; every other boolean is the real one.
 */
@Implements(Resources.class)
public class ShadowSoftNavBarResources extends ShadowResources {

    @RealObject
    Resources resources;

    @Implementation
    protected boolean getBoolean(int id) {
        if (id == resources.getIdentifier("config_showNavigationBar", "bool", "android"))
            return true;
        // @Direct calls the real Resources method instead of this shadow, so the call does not
        // recurse.
        return reflector(ResourcesReflector.class, resources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);
    }
}
