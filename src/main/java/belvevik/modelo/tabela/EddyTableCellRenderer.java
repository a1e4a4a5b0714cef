/*
 * Lets the default renderer set text and selection colours, then, only for an EddyTableModel,
 * converts view indices to model ones so sorted rows and moved columns still find their own Row
 * and Column.
 */
package belvevik.modelo.tabela;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell of an EddyTableModel with its column's alignment and its row's colour.
 */
public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (table.getModel() instanceof EddyTableModel) {
            EddyTableModel mdl = (EddyTableModel) table.getModel();
            int linha = table.convertRowIndexToModel(row);
            setHorizontalAlignment(mdl.getColumn(table.convertColumnIndexToModel(column)).getAlign());
            // Selected cells keep the selection colour; other cells take the row colour or, when
            // it is null, the table background, set every time because one component paints all
            // cells.
            if (!isSelected)
                setBackground(mdl.getRow(linha).getRowBackground() != null ? mdl.getRow(linha).getRowBackground() : table.getBackground());
        }
        return this;
    }
}
