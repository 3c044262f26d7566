// Stand-in for CAD Exchanger (cadex): not served, written from its callers in this project.
package cadex;


import java.io.File;

/**
 * Base of the file readers of the CAD Exchanger stand-in. ReadFile checks that the file can be read and reports its
 * progress; the stand-in holds no format translator, so Transfer leaves the model as it is and reports false.
 */
public class Base_Reader {
    private Base_ProgressStatus status;

    public void SetProgressStatus(Base_ProgressStatus status) {
        this.status = status;
    }

    public boolean ReadFile(Base_UTF16String fileName) {
        File f = new File(fileName.toString());
        if (!f.isFile() || !f.canRead())
            return false;
        if (status != null)
            status.SetValue(100f);
        return true;
    }

    public boolean Transfer(ModelData_Model model) {
        return false;
    }
}
