/*
 * Forwards each candidate point reported by the ZXing decoder to the given ViewfinderView, which
 * collects it and draws it as a dot on its next frame.
 */
package com.melvitix.jsnx.book.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class PossibleResultPointCallback implements ResultPointCallback {

    private final ViewfinderView view;

    public PossibleResultPointCallback(ViewfinderView view) {
        this.view = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        view.addPossibleResultPoint(point);
    }

}
