/*
 * Shows a receipt whose values arrive as intent extras and, when the button is pressed, writes
 * them to a PDF on external storage and opens it in a viewer. onCreate copies six string extras
 * into static fields, shows them in text views and sets up the button. The click handler checks a
 * permission and the storage state, builds the filename from the transaction ID and calls
 * generatePDF. generatePDF draws a logo, a bold heading using the font loaded by initializeFonts,
 * and a label/value table. Because the fields are static, every instance uses the extras from the
 * most recent onCreate.
 */
package report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galdedex.isi.R;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReceiptPage extends AppCompatActivity {

    private static String TAG = "ReceiptPage";

    TextView txtDateTime, txtProduct, txtAmount, txtTransID, txtPhone, txtRemarks;

    Button btnView;

    private static String dateTime, product, amount, phone, remarks, transID;

    private File pdfFile;
    /**
     * folderName is a directory directly under the external storage root; filename is set again on
     * every click before generatePDF runs.
     */
    private String filename, folderName = "Receipt_365mShop";

    /**
     * Set by initializeFonts, which generatePDF calls before createHeadings reads it.
     */
    private BaseFont bfBold;

    // RUN TIME PERMISSION
    com.galdedex.isi.RuntimePermission runtimePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_page);

        txtDateTime = (TextView) findViewById(R.id.txt_receipt_dateTime);
        txtProduct = (TextView) findViewById(R.id.txt_receipt_Product);
        txtAmount = (TextView) findViewById(R.id.txt_receipt_Amount);
        txtTransID = (TextView) findViewById(R.id.txt_receipt_TransID);
        txtPhone = (TextView) findViewById(R.id.txt_receipt_sellerPhone);
        txtRemarks = (TextView) findViewById(R.id.txt_receipt_Remarks);

        btnView = (Button) findViewById(R.id.btn_receipt_View);

        Intent it = getIntent();
        dateTime = it.getStringExtra("dateTime");
        product = it.getStringExtra("product");
        amount = it.getStringExtra("amount");
        transID = it.getStringExtra("transID");
        phone = it.getStringExtra("phone");
        remarks = it.getStringExtra("remarks");

        txtDateTime.setText(dateTime);
        txtProduct.setText(product);
        txtAmount.setText(amount);
        txtTransID.setText(transID);
        txtPhone.setText(phone);
        txtRemarks.setText(remarks);

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                runtimePermission = new com.galdedex.isi.RuntimePermission(ReceiptPage.this, "Receipt");
                // Nothing happens on this click unless RuntimePermission() returns true.
                if (runtimePermission.RuntimePermission()) {

                    // Writing needs the state MEDIA_MOUNTED; in any other state the click only
                    // logs and no PDF is made.
                    if(!isExternalStorageAvailable() ||isExternalStorageReadOnly())
                    {
                        Log.d(TAG, "External Storage not available or you don't have permission to write");
                    }
                    else
                    {
                        // For transID "T123" this gives "OfficialReceipt_T123.pdf"; a null extra
                        // gives "OfficialReceipt_null.pdf". A repeated ID overwrites the earlier
                        // file.
                        filename = "OfficialReceipt_" + transID + ".pdf";
                        generatePDF();
                    }
                }
            }
        });

    }

    private void generatePDF() {
        Document document = new Document();

        try {
            File folder = new File(Environment.getExternalStorageDirectory(), folderName);
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and the catch shows the failure toast.
            if(!folder.exists())
                folder.mkdirs();

            String filepath = Environment.getExternalStorageDirectory() +
                    File.separator + folderName + File.separator
                    + filename;

            pdfFile = new File(filepath);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            // The document must be open before anything is added to it.
            document.open();
            PdfContentByte canvas = writer.getDirectContent();

            // The font must be loaded before createHeadings, whose setFontAndSize uses bfBold.
            initializeFonts();

            // Fetching Resource File
            Bitmap originalImage = BitmapFactory.decodeResource(
                    getResources(), R.drawable.mshop_365icon);

            // Adding the image to the document
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            originalImage.compress(Bitmap.CompressFormat.PNG, 65, stream);
            Image image = Image.getInstance(stream.toByteArray());
            // Positions are in PDF points measured from the bottom left. The logo sits at y=650,
            // the heading baseline at 700 and the table top at 600, so they stack down the page.
            image.setAbsolutePosition(25, 650);
            image.scalePercent(25);
            document.add(image);

            createHeadings(canvas,200,700,"OFFICIAL RECEIPT");

            // Relative widths 2:5 over the total of 500 give a label column of about 142.9 points
            // and a value column of about 357.1.
            float[] columnWidth = new float[]{2, 5};
            PdfPTable table = new PdfPTable(columnWidth);
            // A fixed total width is needed because writeSelectedRows draws the table at an
            // absolute position instead of flowing it.
            table.setTotalWidth(500);

            String[] receipt = {"Date & Time", "Trans. ID", "Product", "Amount", "Seller Phone", "Remarks"};
            String[] data = {dateTime, transID, product, amount, phone, remarks};

            PdfPCell[] r = new PdfPCell[receipt.length];
            PdfPCell[] d = new PdfPCell[data.length];

            // ADDING RECEIPT AND ITS DATA TO TABLE
            for(int i = 0; i < r.length; i++) {
                // receipt and data list the same six fields in the same order, so each pass adds a
                // label cell and then its value, filling one two-column row.
                r[i] = new PdfPCell(new Phrase(receipt[i]));
                d[i] = new PdfPCell(new Phrase(data[i]));

                table.addCell(r[i]);
                table.addCell(d[i]);
            }

            // Rows 0 to -1 means all rows, drawn with their top left at the document's left margin
            // and y=600.
            table.writeSelectedRows(0, -1, document.leftMargin(), 600, writer.getDirectContent());

            // Closing finishes the file before the viewer is asked to open it.
            document.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
            // If no app handles application/pdf this throws, and the catch reports failure even
            // though the PDF has already been saved.
            startActivity(intent);

            Toast.makeText(this, "Download at " + filepath, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to show the receipt.", Toast.LENGTH_LONG).show();
        }
    }

    // Method for creating Headings
    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        // Text drawing must sit between beginText and endText; setTextMatrix places the baseline
        // start at (x, y).
        cb.beginText();
        cb.setFontAndSize(bfBold, 25);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();
    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private void initializeFonts(){
        try {
            // Uses the built-in Helvetica Bold with Cp1252 encoding, not embedded. On failure it
            // only prints the trace and bfBold keeps its previous value.
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
