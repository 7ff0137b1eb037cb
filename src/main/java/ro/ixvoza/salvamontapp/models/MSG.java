package ro.ixvoza.salvamontapp.models;

/**
 * One stored message: its row id, its text and the date it was stored.
 */
public class MSG {
	int _id;
	String _message;
	String _on_date;

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	public String getMessage() {
		return _message;
	}

	public void setMessage(String message) {
		_message = message;
	}

	public String getOnDate() {
		return _on_date;
	}

	public void setOnDate(String onDate) {
		_on_date = onDate;
	}
}
