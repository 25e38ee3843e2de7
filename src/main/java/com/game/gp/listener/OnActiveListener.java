/*
 * Callback that receives four show flags: Facebook, Facebook effect, more pay and evaluation.
 */
package com.game.gp.listener;

public interface OnActiveListener {
    void onSuccessful(boolean isFBShow, boolean isFbEffectShow, boolean isMorePayShow, boolean isEvalShow);
}
