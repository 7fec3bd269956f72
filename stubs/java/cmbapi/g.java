// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): the pay request.
package cmbapi;

public class g {
    public String 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂;
    public String 炵蜈抮厗件叄负瑦;
    public String 碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯;
    public String 喌蚝縫呐惉仐错耤媅豒;
    public boolean 萓伦柭兜鱰朴詞戗绠菹涛轟;
}
