// Plain stand-in for the TourGuide library's tourguide.tourguide.Overlay (not served by any
// registry). The app only creates one with its defaults; this stand-in draws no overlay.
package tourguide.tourguide;

public class Overlay {
}
