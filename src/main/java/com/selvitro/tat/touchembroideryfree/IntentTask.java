/*
 * Holds an Intent and a TouchEmbroidery instance so that running this task later passes the intent
 * to handleIntent.
 */
package com.selvitro.tat.touchembroideryfree;

import android.content.Intent;

class IntentTask implements Runnable {
    final Intent intent;
    final TouchEmbroidery embroidery;

    IntentTask(TouchEmbroidery touchEmbroidery, Intent starting) {
        this.embroidery = touchEmbroidery;
        this.intent = starting;
    }

    @Override
    public void run() {
        this.embroidery.handleIntent(this.intent);
    }
}
