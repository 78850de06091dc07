// Plain stand-in for the TourGuide library's tourguide.tourguide.Pointer (not served by any
// registry). The app only creates one with its defaults; this stand-in draws no pointer.
package tourguide.tourguide;

public class Pointer {
}
