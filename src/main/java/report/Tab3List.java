/*
 * Holds one completed-transaction row with nine string fields. Tab3 fills every field from JSON
 * keys of the same names (Date, Product, Amount, Receiver, Status, ContactNo, Details, Method,
 * TransID) and, on a tap, reads date, product, amount, transaction id and receiver for the receipt
 * screen. The fields have no access modifier, so other classes in this package can read them
 * directly as well as through the accessors. Each field is null until its setter runs.
 */
package report;

public class Tab3List {
    String SuccessTrans_Date;
    String SuccessTrans_Product;
    String SuccessTrans_Amount;
    /**
     * Sent to the receipt screen under the key "remarks", not "receiver".
     */
    String SuccessTrans_Receiver;
    String SuccessTrans_Status;
    String SuccessTrans_ContactNo;
    String SuccessTrans_Details;
    String SuccessTrans_Method;
    /**
     * Sent to the receipt screen under the key "transID".
     */
    String SuccessTrans_TransID;

    public String getSuccessTrans_Date() {
        return SuccessTrans_Date;
    }

    public void setSuccessTrans_Date(String successTrans_Date) {
        SuccessTrans_Date = successTrans_Date;
    }

    public String getSuccessTrans_Product() {
        return SuccessTrans_Product;
    }

    public void setSuccessTrans_Product(String successTrans_Product) {
        SuccessTrans_Product = successTrans_Product;
    }

    public String getSuccessTrans_Amount() {
        return SuccessTrans_Amount;
    }

    public void setSuccessTrans_Amount(String successTrans_Amount) {
        SuccessTrans_Amount = successTrans_Amount;
    }

    public String getSuccessTrans_Receiver() {
        return SuccessTrans_Receiver;
    }

    public void setSuccessTrans_Receiver(String successTrans_Receiver) {
        SuccessTrans_Receiver = successTrans_Receiver;
    }

    public String getSuccessTrans_Status() {
        return SuccessTrans_Status;
    }

    public void setSuccessTrans_Status(String successTrans_Status) {
        SuccessTrans_Status = successTrans_Status;
    }

    public String getSuccessTrans_ContactNo() {
        return SuccessTrans_ContactNo;
    }

    public void setSuccessTrans_ContactNo(String successTrans_ContactNo) {
        SuccessTrans_ContactNo = successTrans_ContactNo;
    }
    public String getSuccessTrans_Details() {
        return SuccessTrans_Details;
    }

    public void setSuccessTrans_Details(String successTrans_Details) {
        SuccessTrans_Details = successTrans_Details;
    }

    public String getSuccessTrans_Method() {
        return SuccessTrans_Method;
    }

    public void setSuccessTrans_Method(String successTrans_Method) {
        SuccessTrans_Method = successTrans_Method;
    }

    public String getSuccessTrans_TransID() {
        return SuccessTrans_TransID;
    }

    public void setSuccessTrans_TransID(String successTrans_TransID) {
        SuccessTrans_TransID = successTrans_TransID;
    }
}
