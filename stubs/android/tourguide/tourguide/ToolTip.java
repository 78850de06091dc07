// Plain stand-in for the TourGuide library's tourguide.tourguide.ToolTip (not served by any
// registry): holds the title and description the app sets.
package tourguide.tourguide;

public class ToolTip {

	String title, description;

	public ToolTip setTitle(String title) {
		this.title = title;
		return this;
	}

	public ToolTip setDescription(String description) {
		this.description = description;
		return this;
	}
}
