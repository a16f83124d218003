/*
 * Holds a DesignInfo and a TouchEmbroidery instance so that running this task later hands the
 * design to displayDocument.
 */
package com.selvitro.tat.touchembroideryfree;

import com.selvitro.tat.touchembroideryfree.pattern.DesignInfo;

class DesignTask implements Runnable {
    final DesignInfo design;
    final TouchEmbroidery embroidery;

    DesignTask(TouchEmbroidery touchEmbroidery, DesignInfo info) {
        this.embroidery = touchEmbroidery;
        this.design = info;
    }

    @Override
    public void run() {
        this.embroidery.displayDocument(this.design);
    }
}
