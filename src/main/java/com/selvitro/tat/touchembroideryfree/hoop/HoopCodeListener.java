/*
 * Receives tokens from PathParser while Hoop.parse runs and writes them straight into the hoop's
 * fields. A name token sets the label, a unit token sets unit and scale, and a shape token sets
 * shape and dimensions. Every branch returns false, and unrecognised tokens change nothing.
 */
package com.selvitro.tat.touchembroideryfree.hoop;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

class HoopCodeListener implements PathParser.TokenListener {

    final Hoop hoop;

    HoopCodeListener(Hoop hoop) {
        this.hoop = hoop;
    }

    @Override
    public boolean onToken(String token, PathParser.AttributeReader attr) {
        Double d1, d2;

        switch (token) {
            case "n":
            case "N":
                hoop.label = attr.nextString();
                return false;
            case "m":
                hoop.unit = "mm";
                hoop.scale = 10.0d;
                return false;
            case "c":
                hoop.unit = "cm";
                hoop.scale = 100.0d;
                return false;
            case "i":
                hoop.unit = "in";
                hoop.scale = 254.0d;
                return false;
            case "r":
                hoop.shape = Hoop.OVAL;
                d1 = attr.nextDouble();
                // One number makes both sides equal, and a second number overrides only the
                // height: "cQ10" gives 10 by 10, and "mr20,60" gives 20 by 60. With no numbers,
                // the earlier dimensions remain.
                if (d1 != null) hoop.width = hoop.height = d1;
                d2 = attr.nextDouble();
                if (d2 != null) hoop.height = d2;
                return false;
            case "q":
                hoop.shape = Hoop.RECTANGLE;
                d1 = attr.nextDouble();
                if (d1 != null) hoop.width = hoop.height = d1;
                d2 = attr.nextDouble();
                if (d2 != null) hoop.height = d2;
                return false;
            case "Q":
                hoop.shape = Hoop.ROUNDED_RECTANGLE;
                d1 = attr.nextDouble();
                if (d1 != null) hoop.width = hoop.height = d1;
                d2 = attr.nextDouble();
                if (d2 != null) hoop.height = d2;
                return false;
            default:
                return false;
        }
    }

}
