/*
 * Stand-in for the POS's slip printer, a device that is not rebuilt here. It is the default print
 * service (registered in META-INF/services/javax.print.PrintServiceLookup): it accepts every job
 * and draws each printed page into a PNG file under print/ in the working directory.
 */
package printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class PngPrintServiceLookup extends PrintServiceLookup {

    private static final PrintService PRINTER = new PngPrintService();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        return flavor == null || PRINTER.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[]{PRINTER};
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return PRINTER;
    }

    private static class PngPrintService implements PrintService {

        private static final DocFlavor[] FLAVORS = {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
        private static final int SCALE = 2;
        private static int pageCount;

        public String getName() {
            return "PNG slip printer";
        }

        public DocPrintJob createPrintJob() {
            return new DocPrintJob() {
                public PrintService getPrintService() {
                    return PngPrintService.this;
                }

                public PrintJobAttributeSet getAttributes() {
                    return new HashPrintJobAttributeSet();
                }

                // Job listeners are dropped in this stub, so no job event such as completion ever
                // reaches them, unlike javax.print services, which report job progress to
                // registered listeners.
                public void addPrintJobListener(PrintJobListener listener) {
                }

                public void removePrintJobListener(PrintJobListener listener) {
                }

                public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
                }

                public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
                }

                // The request attributes are ignored in this stub, so settings such as Copies have
                // no effect, while a real print job applies the attributes its service supports.
                public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                    try {
                        printPages((Pageable) doc.getPrintData());
                    } catch (Exception ex) {
                        throw new PrintException(ex);
                    }
                }
            };
        }

        /** Draws pages until the Pageable runs out, each into print/<time>-<count>.png. */
        private static synchronized void printPages(Pageable pageable) throws Exception {
            File printDir = new File("print");
            printDir.mkdirs();
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            int pages = pageable.getNumberOfPages();
            for (int i = 0; pages == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < pages; i++) {
                PageFormat format = pageable.getPageFormat(i);
                BufferedImage image = new BufferedImage((int) format.getWidth() * SCALE, (int) format.getHeight() * SCALE, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.scale(SCALE, SCALE);
                int drawn = pageable.getPrintable(i).print(graphics, format, i);
                graphics.dispose();
                if (drawn == Printable.NO_SUCH_PAGE) {
                    return;
                }
                ImageIO.write(image, "png", new File(printDir, time + "-" + (++pageCount) + ".png"));
            }
        }

        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        public PrintServiceAttributeSet getAttributes() {
            return new HashPrintServiceAttributeSet(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
        }

        @SuppressWarnings("unchecked")
        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return category == PrinterIsAcceptingJobs.class ? (T) PrinterIsAcceptingJobs.ACCEPTING_JOBS : null;
        }

        public DocFlavor[] getSupportedDocFlavors() {
            return FLAVORS.clone();
        }

        public boolean isDocFlavorSupported(DocFlavor flavor) {
            return FLAVORS[0].equals(flavor) || FLAVORS[1].equals(flavor);
        }

        public Class<?>[] getSupportedAttributeCategories() {
            return new Class<?>[0];
        }

        /**
         * This stub supports no attribute category and reports no values, whereas a real print
         * service answers with what its device can do.
         */
        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return false;
        }

        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return null;
        }

        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
            return false;
        }

        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }
    }
}
