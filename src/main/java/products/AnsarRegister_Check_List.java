/*
 * Plain holder for one registration check record: six string fields, each with a getter and a
 * setter, and all null until their setters run. AnsarRegister_Check fills one holder per JSON
 * object, and Custom_AnsarRegister_Check_List reads the values back into a row's text views.
 */
package products;

public class AnsarRegister_Check_List {

    /**
     * Filled from the JSON keys RegDate, SIMSerial, SIMPhone, FullName, RegStatus and Remarks, in
     * the order of these fields.
     */
    private String regCheck_Date, regCheck_SerialNo, regCheck_PhoneNo;
    private String regCheck_CustName, regCheck_Status, regCheck_Remarks;

    public String getRegCheck_Date() {
        return regCheck_Date;
    }

    public void setRegCheck_Date(String regCheck_Date) {
        this.regCheck_Date = regCheck_Date;
    }

    public String getRegCheck_SerialNo() {
        return regCheck_SerialNo;
    }

    public void setRegCheck_SerialNo(String regCheck_SerialNo) {
        this.regCheck_SerialNo = regCheck_SerialNo;
    }

    public String getRegCheck_PhoneNo() {
        return regCheck_PhoneNo;
    }

    public void setRegCheck_PhoneNo(String regCheck_PhoneNo) {
        this.regCheck_PhoneNo = regCheck_PhoneNo;
    }

    public String getRegCheck_CustName() {
        return regCheck_CustName;
    }

    public void setRegCheck_CustName(String regCheck_CustName) {
        this.regCheck_CustName = regCheck_CustName;
    }

    public String getRegCheck_Status() {
        return regCheck_Status;
    }

    public void setRegCheck_Status(String regCheck_Status) {
        this.regCheck_Status = regCheck_Status;
    }

    public String getRegCheck_Remarks() {
        return regCheck_Remarks;
    }

    public void setRegCheck_Remarks(String regCheck_Remarks) {
        this.regCheck_Remarks = regCheck_Remarks;
    }
}
