/*
 * Builds single-page PDFs from drawable elements and reads existing PDFs back as images using
 * PDFBox. The read methods load the whole stream into memory, then either render pages at 300 DPI
 * or pull out the embedded images of one page, and they log any failure instead of throwing. Each
 * method opens its own PDDocument in try-with-resources, so the document is closed before the
 * result is returned.
 */
package cn.lanlevo.boot.common.util;

import cn.lanlevo.boot.common.data.pdf.Element;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

@Slf4j
public class PdfUtils {

    /**
     * 生成 PDF 文件
     *
     * @param elements
     * @param outputStream
     */
    public static void genPdf(List<Element> elements, OutputStream outputStream) {
        // Every element draws onto the same A4 page, which is added only after all have drawn, so
        // a saved file has exactly one page; on failure the error is logged and the method returns
        // normally.
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            for (Element element : elements) {
                element.draw(document, page);
            }
            document.addPage(page);
            document.save(outputStream);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * 将 PDF 页面转换为 BufferedImage 图像
     *
     * @param input
     * @param page
     */
    public static BufferedImage copyPageToImage(InputStream input, Integer page) {
        int loadIdx = Convert.getOrDft(page, 0);
        try (PDDocument document = Loader.loadPDF(RandomAccessReadBuffer.createBufferFromStream(input))) {
            //获取页面总数
            int pages = document.getNumberOfPages();
            // A page index past the end falls back to the last page: for a 5-page file, page 9
            // renders index 4, and a null page means index 0.
            if (loadIdx >= pages) {
                loadIdx = pages - 1;
            }
            //创建 PDF 渲染器
            PDFRenderer renderer = new PDFRenderer(document);
            // At 300 DPI an A4 page of 595 by 842 points renders to about 2480 by 3508 pixels.
            return renderer.renderImageWithDPI(loadIdx, 300, ImageType.RGB);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }


    /**
     * 将 PDF 页面转换为 BufferedImage 图像
     *
     * @param input
     */
    public static List<BufferedImage> copyAllPageToImages(InputStream input) {
        // If rendering fails part way through, the pages rendered so far are still returned; an
        // unreadable file gives an empty list, never null.
        List<BufferedImage> images = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(RandomAccessReadBuffer.createBufferFromStream(input))) {
            //获取页面总数
            int pages = document.getNumberOfPages();
            //创建 PDF 渲染器
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < pages; i++) {
                // Each page is held in full as an RGB image of about 2480 x 3508 x 4 bytes,
                // roughly 35 MB for A4, so long documents need a large heap.
                BufferedImage img = renderer.renderImageWithDPI(i, 300, ImageType.RGB);
                images.add(img);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return images;
    }

    /**
     * 读取 PDF 的图片, 如果 PDF 是通过扫描，并没有实际的书写内容
     *
     * @param input
     * @param page
     */
    public static List<BufferedImage> readPageImages(InputStream input, Integer page) {
        List<BufferedImage> images = new ArrayList<>();
        int loadIdx = Convert.getOrDft(page, 0);
        try (PDDocument document = Loader.loadPDF(RandomAccessReadBuffer.createBufferFromStream(input))) {
            //获取页面总数
            int pages = document.getNumberOfPages();
            if (loadIdx >= pages) {
                loadIdx = pages - 1;
            }
            PDPage pageNode = document.getPage(loadIdx);
            PDResources resources = pageNode.getResources();
            // Only image XObjects listed directly in the page resources are collected, so images
            // nested inside form XObjects are skipped; each comes back at its stored resolution,
            // not as drawn on the page.
            for (COSName cosName : resources.getXObjectNames()) {
                PDXObject obj = resources.getXObject(cosName);
                if (obj instanceof PDImageXObject image) {
                    BufferedImage img = image.getImage();
                    images.add(img);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return images;
    }

}
