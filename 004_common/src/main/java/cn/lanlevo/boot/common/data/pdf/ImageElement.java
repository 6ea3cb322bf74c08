/*
 * Draws an image file named by imagePath onto a PDF page at the element's x and y position, adding
 * to what the page already shows instead of replacing it.
 */
package cn.lanlevo.boot.common.data.pdf;

import lombok.Getter;
import lombok.Setter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

@Getter @Setter
public class ImageElement extends Element {
    private String imagePath;

    @Override
    public void draw(PDDocument document, PDPage page) throws Exception{
        PDImageXObject pdImage = PDImageXObject.createFromFile(imagePath, document);
        // APPEND keeps the page's existing content; the trailing true asks PDFBox to compress the
        // new content stream.
        PDPageContentStream contentStream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true);
        contentStream.drawImage(pdImage, getX(), getY());
        contentStream.close();
    }
}
