package ro.ixvoza.salvamontapp.models;

/**
 * One recorded row belonging to a track. Every value but _id is a string, including date,
 * coordinates and battery level, so parsing is left to the caller.
 */
public class dbTrackDetailModel {
	int _id;
	/**
	 * Kept as a string, while dbTrackModel._id is an int, so matching a row to its track needs a
	 * conversion.
	 */
	String _track_id;
	String _type;
	String _date;
	String _lat;
	String _lon;
	String _alt;
	String _conntype;
	String _batlevel;
	String _phoneno;
	
	// Empty constructor
    public dbTrackDetailModel() {
     
    }
    // constructor
    public dbTrackDetailModel(int _id, String _track_id, String _type, String _date, String _lat, String _lon, String _alt, String _conntype, String _batlevel, String _phoneno){
        // Ten positional arguments, nine of them strings. Swapping two, such as _lat and _lon,
        // still compiles and silently stores the wrong values.
        this._id = _id;
        this._track_id=_track_id;
        this._type=_type;
        this._date=_date;
        this._lat=_lat;
        this._lon=_lon;
        this._alt=_alt;
        this._conntype=_conntype;
        this._batlevel=_batlevel;
        this._phoneno=_phoneno;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int _id){
        this._id = _id;
    }
    // getting track id
    public String gettrackid(){
        return this._track_id;
    }
     
    // setting track id
    public void settrackid(String _track_id){
        this._track_id = _track_id;
    }
    // getting type
    public String gettype(){
        return this._type;
    }
     
    // setting type
    public void settype(String _type){
        this._type = _type;
    }
    // getting date
    public String getdate(){
        return this._date;
    }
     
    // setting date
    public void setdate(String _date){
        this._date = _date;
    }
 // getting latitude
    public String getlat(){
        return this._lat;
    }
     
    // setting latitude
    public void setlat(String _lat){
        this._lat = _lat;
    }
 // getting longitude
    public String getlon(){
        return this._lon;
    }
     
    // setting longitude
    public void setlon(String _lon){
        this._lon = _lon;
    }
 // getting altitude
    public String getalt(){
        return this._alt;
    }
     
    // setting altitude
    public void setalt(String _alt){
        this._alt = _alt;
    }
 // getting connection type
    public String getconntype(){
        return this._conntype;
    }
     
    // setting connection type
    public void setconntype(String _conntype){
        this._conntype = _conntype;
    }
 // getting battery level
    public String getbatlevel(){
        return this._batlevel;
    }
     
    // setting battery level
    public void setbatlevel(String _batlevel){
        this._batlevel = _batlevel;
    }
 // getting phone number
    public String getphoneno(){
        return this._phoneno;
    }
     
    // setting phone number
    public void setphoneno(String _phoneno){
        this._phoneno = _phoneno;
    }
}
