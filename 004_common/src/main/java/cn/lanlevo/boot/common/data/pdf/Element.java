/*
 * Base type for items drawn on a PDFBox page. Each subclass renders itself at its x and y
 * coordinates in draw, which may throw any exception.
 */
package cn.lanlevo.boot.common.data.pdf;

import lombok.Getter;
import lombok.Setter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * PDF 页面上的元素, x/y 为左下角坐标
 */
@Getter @Setter
public abstract class Element {
    private float x;
    private float y;

    public abstract void draw(PDDocument document, PDPage page) throws Exception;
}
