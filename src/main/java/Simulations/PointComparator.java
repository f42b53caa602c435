package Simulations;

import java.awt.Point;
import java.util.Comparator;

//orders points by x, then by y
final class PointComparator implements Comparator {
  /**
   * Negative when p1 comes first: the smaller x goes first, with ties broken by the smaller y.
   */
  public final int compare(Object object, Object object1) {
    Point p1 = (Point) object;
    Point p2 = (Point) object1;
    int k;
    //subtracts the x values of the two points
    if( (k = p1.x - p2.x) == 0) {
      //if the x coordinates are the same it subtracts the y values
      return p1.y - p2.y;
    }
    else {
      //else it returns the subtracted x values
      return k;
    }
  }
}
