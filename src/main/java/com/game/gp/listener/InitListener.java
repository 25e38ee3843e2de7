/*
 * Callback that is handed a GameSession once initialization has finished.
 */
package com.game.gp.listener;

import com.game.gp.GameSession;

public interface InitListener {
    void onInitialized(GameSession result);
}
