/*
 * Captures the generic type ArrayList<ViewTarget> as a Gson TypeToken, so JSON can be read back
 * into a list of ViewTarget.
 */
package net.dx.widget.screenshot;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.dx.screencap.model.ViewTarget;

/**
 * 
 * 照片列表Token
 *
 */
final class PhotoListTypeToken extends TypeToken<ArrayList<ViewTarget>>
{

    final PhotoItembrowseActivity activity;

    PhotoListTypeToken(PhotoItembrowseActivity activity)
    {
        this.activity = activity;
    }

}
