package cn.lanlevo.boot.common.data.pdf;

import lombok.Getter;
import lombok.Setter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

@Getter @Setter
public class TextElement extends Element {
    private String text;

    @Override
    public void draw(PDDocument document, PDPage page) throws Exception{}

}
