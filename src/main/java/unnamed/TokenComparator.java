/*
 * Orders shapes by their order field, smallest first; the preferences kept as owner take no part
 * in comparing.
 */
package unnamed;

import java.util.Comparator;

class TokenComparator implements Comparator<BaseShape>{
  final AppPreferences owner;

 TokenComparator(AppPreferences preferences){
      super();
      this.owner = preferences;
  }
  
  @Override
  public int compare(BaseShape s1, BaseShape s2) {
      return (s1.order > s2.order ? 1 : (s1.order == s2.order ? 0 : -1));
  }
}
