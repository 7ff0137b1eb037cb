/*
 * Mutable record of one route between a departure and an arrival point, each with a type, plus
 * duration, picture, description, sign, GPX file name and mountain. The only constructor with an
 * argument takes just the id, so every other field is null until its setter is called. Values are
 * stored as the given Strings with no parsing, and the GPX field holds a file name, not file
 * contents.
 */
package ro.ixvoza.salvamontapp.models;

public class Track {

	int _id;
	String _departure;
	String _arrival;
	String _departure_type;
	String _arrival_type;
	String _duration;
	String _picture;
	String _description;
	String _sign;
	String _gpx_filename;
	String _mountain;
	
	// Empty constructor
    public Track() {
     
    }
    // constructor
    public Track(int id){
        // All text fields stay null here; callers set them one by one after construction.
        this._id = id;
    }
    
    // getting ID
    public int getId(){
        return this._id;
    }
     
    // setting id
    public void setId(int id){
        this._id = id;
    }
    
    
    public String getDeparture(){
        return this._departure;
    }
     
    public void setDeparture(String departure){
        this._departure = departure;
    }
    
    public String getArrival(){
        return this._arrival;
    }
     
    public void setArrival(String arrival){
        this._arrival = arrival;
    }
    
    public String getDepartureType(){
        return this._departure_type;
    }
     
    public void setDepartureType(String departure_type){
        this._departure_type = departure_type;
    }
    
    public String getArrivalType(){
        return this._arrival_type;
    }
     
    public void setArrivalType(String arrival_type){
        this._arrival_type = arrival_type;
    }
    
    public String getDuration(){
        // Duration comes back as stored text with no unit conversion.
        return this._duration;
    }
     
    public void setDuration(String duration){
        this._duration = duration;
    }
    
    public String getPicture(){
        return this._picture;
    }
     
    public void setPicture(String picture){
        this._picture = picture;
    }
    
    public String getDescription(){
        return this._description;
    }
     
    public void setDescription(String description){
        this._description = description;
    }
    
    public String getSign(){
        return this._sign;
    }
     
    public void setSign(String sign){
        this._sign = sign;
    }
    
    
    public String getGpxFilename(){
        return this._gpx_filename;
    }
     
    /**
     * Only the name is kept; no file is opened or checked here.
     */
    public void setGpxFilename(String gpx_filename){
        this._gpx_filename = gpx_filename;
    }
    
    public String getMountain(){
        return this._mountain;
    }
     
    public void setMountain(String mountain){
        this._mountain = mountain;
    }
}
