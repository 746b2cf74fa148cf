// Stands for PictureSelector (com.luck.picture.lib): reads the picked media back from a result intent, its own
// extra or the uri that a system picker answers with.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The result intent's extra holding the picked media, an ArrayList of LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureSelector() {
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = data == null ? null
                : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT_SELECTION);
        if (result == null && data != null && data.getData() != null) {
            result = new ArrayList<>();
            result.add(new LocalMedia(data.getData().toString()));
        }
        return result == null ? new ArrayList<LocalMedia>() : result;
    }
}
