/*
 * Stands in for an outside embroidery-format library that cannot be had (obfuscated package b.a.a).
 * A is its thread: a colour plus catalogue metadata. Only the members the app calls.
 */
package b.a.a;

import java.util.Objects;

public class A {
    private int color = 0xFF000000;
    private String description;
    private String catalogNumber;
    private String details;
    private String brand;
    private String chart;
    private String weight;

    public A() {
    }

    public A(int color) {
        this.color = color;
    }

    public A(int color, String description, String catalogNumber) {
        this.color = color;
        this.description = description;
        this.catalogNumber = catalogNumber;
    }

    /** Hex text of a colour, "#rrggbb". */
    public static String c(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }

    /** The colour as stored. */
    public int e() {
        return color;
    }

    public void e(int color) {
        this.color = color;
    }

    /** The colour made opaque, for painting. */
    public int k() {
        return color | 0xFF000000;
    }

    /** Hex text of this thread's colour. */
    public String i() {
        return c(color);
    }

    public String f() {
        return description;
    }

    public String c() {
        return catalogNumber;
    }

    public String b() {
        return brand;
    }

    public String g() {
        return details;
    }

    public String d() {
        return chart;
    }

    public String m() {
        return weight;
    }

    /** Sets the field named by key; unknown keys are ignored. */
    public void a(String key, String value) {
        switch (key) {
            case "description": description = value; break;
            case "catalognumber": catalogNumber = value; break;
            case "details": details = value; break;
            case "brand": brand = value; break;
            case "chart": chart = value; break;
            case "weight": weight = value; break;
            default: break;
        }
    }

    public void c(String brand) {
        this.brand = brand;
    }

    public void d(String catalogNumber) {
        this.catalogNumber = catalogNumber;
    }

    public void e(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof A)) return false;
        A t = (A) o;
        return color == t.color && Objects.equals(description, t.description)
                && Objects.equals(catalogNumber, t.catalogNumber) && Objects.equals(details, t.details)
                && Objects.equals(brand, t.brand) && Objects.equals(chart, t.chart)
                && Objects.equals(weight, t.weight);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, description, catalogNumber, details, brand, chart, weight);
    }
}
