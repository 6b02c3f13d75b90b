/*
 * Request body holding an employee ID and password, with app type, version and language copied
 * from GlobalVar when constructed.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import scm.naqel.com.naqelscm.GlobalVar;

public class GetUserMEDataRequest {
    public int EmployID;
    public String Passowrd;
    public int AppTypeID = GlobalVar.AppTypeID;
    public String AppVersion = GlobalVar.AppVersion;
    public int LanguageID = GlobalVar.GetLanguageID();

}
