/*
 * Writes the text field onto a PDF page at the element's x and y position in 12-point Helvetica,
 * appended after the page's existing content.
 */
package cn.lanlevo.boot.common.data.pdf;

import lombok.Getter;
import lombok.Setter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

@Getter @Setter
public class TextElement extends Element {
    private String text;

    @Override
    public void draw(PDDocument document, PDPage page) throws Exception{
        // try-with-resources closes the content stream even when a later step throws.
        try (PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true)) {
            contentStream.beginText();
            contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
            contentStream.newLineAtOffset(getX(), getY());
            // Helvetica here is one of the standard 14 fonts with a single-byte encoding, so
            // characters it cannot encode, such as Chinese, make showText throw
            // IllegalArgumentException.
            contentStream.showText(text);
            contentStream.endText();
        }
    }

}
