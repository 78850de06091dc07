/*
 * Plain holder for one row of the first report. Tab1 fills its five strings from the JSON keys
 * Date, Param, Status, TransID and WS.
 */
package report;

public class Tab1List {
    /**
     * Any field stays null until its setter is called; Tab1 sets all five before it adds a row.
     */
    private String logDate, logDetails, logStatus, logTransID, logWebService;

    public String getLogDate() {
        return logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getLogDetails() {
        return logDetails;
    }

    public void setLogDetails(String logDetails) {
        this.logDetails = logDetails;
    }

    public String getLogStatus() {
        return logStatus;
    }

    public void setLogStatus(String logStatus) {
        this.logStatus = logStatus;
    }

    public String getLogTransID() {
        return logTransID;
    }

    public void setLogTransID(String logTransID) {
        this.logTransID = logTransID;
    }

    public String getLogWebService() {
        return logWebService;
    }

    public void setLogWebService(String logWebService) {
        this.logWebService = logWebService;
    }

}
