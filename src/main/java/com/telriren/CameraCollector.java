/*
 * Lists the cameras through CameraManager and packs their count, plus a JSON array of each lens's
 * facing, with StringCodec.build.
 */
package com.telriren;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.json.JSONArray;

// The number of cameras and which way each faces.
public final class CameraCollector implements ResultSupplier {
    public final Context context;

    public CameraCollector(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() throws Exception {
        CameraManager manager = context.getSystemService(CameraManager.class);
        if (manager == null) {
            // Without a camera service both fields are null, which keeps the two-field shape.
            return StringCodec.build(null, null);
        }
        // getCameraIdList and getCameraCharacteristics can throw CameraAccessException, which get
        // passes on.
        String[] ids = manager.getCameraIdList();
        JSONArray facing = new JSONArray();
        for (String id : ids) {
            // LENS_FACING is 0 for front, 1 for back and 2 for external; e.g. one back and one
            // front camera give 2 and "[1,0]".
            facing.put(manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING));
        }
        return StringCodec.build(ids.length, facing.toString());
    }
}
