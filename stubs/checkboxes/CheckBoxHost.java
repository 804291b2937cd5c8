package checkboxes;

import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Stand-in for Material's checkbox animation host: the checkbox whose button drawable animates.
 */
public class CheckBoxHost {
    public MaterialCheckBox checkBox;
}
