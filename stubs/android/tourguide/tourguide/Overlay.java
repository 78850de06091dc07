// Plain stand-in for the TourGuide library's tourguide.tourguide.Overlay (not served by any
// registry). The app only creates one with its defaults; TourGuide draws it as a dimmed layer that takes the taps
// outside the target.
package tourguide.tourguide;

public class Overlay {
}
