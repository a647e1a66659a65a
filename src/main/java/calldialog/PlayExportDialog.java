/*
 * Offers play or export as two red options, ids 10 and 11, split by a divider. When OptionDialog's
 * exit fade ends, onOptionClick sends 10 to onPlay and 11 to onExport and ignores any other id.
 * The constructor paints the status bar white and, on API 23 and up, recolours the navigation bar;
 * both are skipped when getWindow returns null.
 */
package calldialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class PlayExportDialog extends OptionDialog {
    private final PlayExportListener listener;
    public PlayExportDialog(Context context, PlayExportListener listener) {
        super(context);
        if (getWindow()!=null) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                getWindow().setNavigationBarColor(context.getColor(R.color.colorNavi));

            }
            getWindow().setStatusBarColor(Color.WHITE);
        }
        this.listener=listener;
    }

    @Override
    void onOptionClick(int option) {
        if (option==10) listener.onPlay();
        else if (option==11) listener.onExport();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            addOption(10, getContext().getString(R.string.play), getContext().getColor(R.color.c_red));

        }
        addDivider();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            addOption(11, getContext().getString(R.string.export_file), getContext().getColor(R.color.c_red));

        }
    }

    public interface PlayExportListener {
        public void onPlay();
        public void onExport();
    }

}
