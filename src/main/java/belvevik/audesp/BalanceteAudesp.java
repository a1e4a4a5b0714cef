/*
 * Declares one accessor that returns the DescritorContabil_ for the implementing object.
 */
package belvevik.audesp;

import belvevik.audesp.xml.DescritorContabil_;

public interface BalanceteAudesp {
   public DescritorContabil_ getDescritor();
}
