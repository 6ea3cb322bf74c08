/*
 * Checks PdfUtils and ImageUtils end to end. A solid red 40x30 PNG is saved to a temporary
 * directory and placed between two text elements by PdfUtils.genPdf into an in-memory stream. The
 * resulting bytes are then read back by PDFBox text extraction, PdfUtils.readPageImages and
 * PdfUtils.copyPageToImage, each over its own stream on the same byte array.
 */
package cn.lanlevo.boot.common;

import cn.lanlevo.boot.common.data.pdf.Element;
import cn.lanlevo.boot.common.data.pdf.ImageElement;
import cn.lanlevo.boot.common.data.pdf.TextElement;
import cn.lanlevo.boot.common.util.ImageUtils;
import cn.lanlevo.boot.common.util.PdfUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class PdfImageTest {

    @Test
    void pdfKeepsTextAndImageAndRenders(@TempDir Path dir) throws Exception {
        BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) red.setRGB(x, y, Color.RED.getRGB());
        String png = dir.resolve("red.png").toString();
        ImageUtils.savePng(red, png);

        TextElement first = new TextElement();
        first.setText("Hello PDF");
        first.setX(50);
        first.setY(700);
        ImageElement image = new ImageElement();
        image.setImagePath(png);
        image.setX(50);
        image.setY(600);
        TextElement last = new TextElement();
        last.setText("Last line");
        last.setX(50);
        last.setY(500);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The explicit type argument makes this a List<Element> holding both element kinds.
        PdfUtils.genPdf(List.<Element>of(first, image, last), out);

        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text.contains("Hello PDF") && text.contains("Last line"), text);
        }
        // Page 0 must hold exactly one embedded image, the PNG.
        assertEquals(1, PdfUtils.readPageImages(new ByteArrayInputStream(out.toByteArray()), 0).size());
        BufferedImage page = PdfUtils.copyPageToImage(new ByteArrayInputStream(out.toByteArray()), 0);
        // 2480 pixels at 300 dpi is 595.2 points. The probe point (70, 610) in points maps to x =
        // 70 * 300 / 72 = 291 and y = (842 - 610) * 300 / 72 = 966, which flips the PDF's
        // bottom-up axis into the raster's top-down rows.
        assertEquals(2480, page.getWidth());
        // the image sits at (50, 600) points from the bottom left of a 842 point page, at 300 dpi
        assertEquals(Color.RED.getRGB(), page.getRGB(70 * 300 / 72, (842 - 610) * 300 / 72));
    }

    @Test
    void imageHelpers() {
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        // The crop must come back 5 wide and 4 high.
        BufferedImage cut = ImageUtils.cutting(img, 2, 2, 5, 4);
        assertEquals(5, cut.getWidth());
        assertEquals(4, cut.getHeight());
        String b64 = ImageUtils.imageToBase64(img);
        // The prefix up to the first comma is dropped before decoding; with no comma, indexOf
        // gives -1 and the whole string is kept.
        assertNotNull(ImageUtils.read(java.util.Base64.getDecoder().decode(b64.substring(b64.indexOf(',') + 1))));
    }
}
