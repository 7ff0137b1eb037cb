/*
 * Mutable record of one slope with its city id, name, coordinates, level, length, difficulty and
 * description, all as Strings except the integer id. The four-argument constructor fills id, name
 * and coordinates; the remaining fields stay null until their setters run. No value is parsed or
 * checked.
 */
package ro.ixvoza.salvamontapp.models;

public class Slope {

	int _id;
	/**
	 * Stored as a String, unlike the int id of the slope itself.
	 */
	String _city_id;
	String _name;
	String _latitude;
	String _longitude;
	String _level;
	String _length;
	String _difficulty;
	String _description;
	
	// Empty constructor
    public Slope() {
     
    }
    // constructor
    public Slope(int id, String name, String _latitude, String _longitude){
        this._id = id;
        this._name = name;
        // The parameters are named like the fields and shadow them, so this. is required for the
        // values to be stored.
        this._latitude = _latitude;
        this._longitude = _longitude;
    }
    
 // getting ID
    public int getId(){
        return this._id;
    }
     
    // setting id
    public void setId(int id){
        this._id = id;
    }
    
 // getting city ID
    public String getCityId(){
        return this._city_id;
    }
     
    // setting city id
    public void setCityId(String city_id){
        this._city_id = city_id;
    }
     
    // getting name
    public String getName(){
        return this._name;
    }
     
    // setting name
    public void setName(String name){
        this._name = name;
    }
    
 // getting latitude
    public String getLatitude(){
        return this._latitude;
    }
     
    // setting latitude
    public void setLatitude(String _latitude){
        // This setter has the same shadowing as the constructor: without this. it would assign the
        // parameter to itself and leave the field unchanged.
        this._latitude = _latitude;
    }
    
 // getting longitude
    public String getLongitude(){
        return this._longitude;
    }
     
    // setting longitude
    public void setLongitude(String _longitude){
        this._longitude = _longitude;
    }
    
 // getting level
    public String getLevel(){
        return this._level;
    }
     
    // setting level
    public void setLevel(String _level){
        this._level = _level;
    }
    
 // getting length
    public String getLength(){
        return this._length;
    }
     
    // setting length
    public void setLength(String _length){
        this._length = _length;
    }

    
 // getting difficulty
    public String getDifficulty(){
        return this._difficulty;
    }
     
    // setting difficulty
    public void setDifficulty(String _difficulty){
        this._difficulty = _difficulty;
    }
    
    /**
     * The description has no constructor argument, so this setter is the only way to fill it.
     */
    public void setDescription(String _description){
        this._description = _description;
    }
    
    public String getDescription(){
        return this._description;
    }
    
}
