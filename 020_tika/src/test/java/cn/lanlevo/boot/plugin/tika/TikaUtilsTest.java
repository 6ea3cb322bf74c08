/*
 * Feeds TikaUtils.parse four inputs built on the spot in a JUnit temporary directory: a text file,
 * an HTML stream, a PDF made by PdfUtils and a DOCX made with POI. Each is checked for its
 * extracted text, and a file that does not exist gives null.
 */
package cn.lanlevo.boot.plugin.tika;

import cn.lanlevo.boot.common.data.pdf.Element;
import cn.lanlevo.boot.common.data.pdf.TextElement;
import cn.lanlevo.boot.common.util.PdfUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class TikaUtilsTest {

    @Test
    void textHtmlPdfAndWord(@TempDir Path dir) throws Exception {
        Path txt = Files.writeString(dir.resolve("a.txt"), "plain words here");
        assertTrue(TikaUtils.parse(txt.toFile()).contains("plain words here"));

        String html = TikaUtils.parse(new ByteArrayInputStream("<html><head><title>T</title></head><body><p>html body text</p><script>var x;</script></body></html>".getBytes()));
        // The extracted HTML text keeps the paragraph but drops tags and script content; the text
        // is the failure message.
        assertTrue(html.contains("html body text") && !html.contains("<p>") && !html.contains("var x"), html);

        TextElement text = new TextElement();
        text.setText("pdf made by PdfUtils");
        // Coordinates place the text inside the page so it is drawn and can be extracted.
        text.setX(50);
        text.setY(700);
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        PdfUtils.genPdf(List.<Element>of(text), pdf);
        assertTrue(TikaUtils.parse(new ByteArrayInputStream(pdf.toByteArray())).contains("pdf made by PdfUtils"));

        Path docx = dir.resolve("a.docx");
        // Both resources close at the end of the block, so the file is fully written before parse
        // reads it.
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = Files.newOutputStream(docx)) {
            doc.createParagraph().createRun().setText("word document text");
            doc.write(out);
        }
        assertTrue(TikaUtils.parse(docx.toFile()).contains("word document text"));
        // A missing file gives null rather than an exception.
        assertNull(TikaUtils.parse(dir.resolve("missing.txt").toFile()));
    }
}
