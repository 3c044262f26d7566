/*
 * Pairs a data row with its route geometry; the route can be replaced later while the row stays
 * the same.
 */
package unnamed;

class LineRoute {
  public DataRow line;
  public GeometryRecord route;

  public LineRoute(DataRow line, GeometryRecord route) {
    this.line = line;
    this.route = route;
  }

  public void setRoute(GeometryRecord route) {
    this.route = route;
  }
}
