/*
 * Plain holder for one transaction history entry, filled through setters and read by
 * CustomTab2List.
 */
package report;

public class Tab2List {
    /**
     * All six values are kept as strings exactly as set, amount and balance included, and stay
     * null until set; no setter checks or converts its input.
     */
    private String transDate, transTransID, transItem, transDesc, transAmount, transBalance;

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTransID() {
        return transTransID;
    }

    public void setTransTransID(String transTransID) {
        this.transTransID = transTransID;
    }

    public String getTransItem() {
        return transItem;
    }

    public void setTransItem(String transItem) {
        this.transItem = transItem;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransBalance() {
        return transBalance;
    }

    public void setTransBalance(String transBalance) {
        this.transBalance = transBalance;
    }

}
