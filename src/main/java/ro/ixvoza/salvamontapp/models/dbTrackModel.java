package ro.ixvoza.salvamontapp.models;

public class dbTrackModel {
	int _id;
	String _title;
	String _start_date;
	String _end_date;
	/**
	 * Stored as an int flag, not a boolean; nothing here limits it to 0 or 1.
	 */
	int _finished;
	
	// Empty constructor
    public dbTrackModel() {
     
    }
    // constructor
    public dbTrackModel(int _id, String _title, String _start_date, String _end_date, int _finished){
        this._id = _id;
        this._title=_title;
        // Both dates are strings stored as given, with no check that the end comes after the start
        // or that either is set.
        this._start_date=_start_date;
        this._end_date=_end_date;
        this._finished=_finished;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int _id){
        this._id = _id;
    }
    // getting title
    public String gettitle(){
        return this._title;
    }
     
    // setting title
    public void settitle(String _title){
        this._title = _title;
    }
    // getting start date
    public String getstartdate(){
        return this._start_date;
    }
     
    // setting start date
    public void setstartdate(String _start_date){
        this._start_date = _start_date;
    }
    // getting end date
    public String getenddate(){
        return this._end_date;
    }
     
    // setting end date
    public void setenddate(String _end_date){
        this._end_date = _end_date;
    }
 // getting finished flag
    public int getfinished(){
        return this._finished;
    }
     
    // setting finished flag
    public void setfinished(int _finished){
        this._finished = _finished;
    }
}
