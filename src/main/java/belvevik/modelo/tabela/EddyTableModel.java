/*
 * Keeps columns and rows in two lists, and each Row grows its cell list on demand, so any column
 * index, even past the declared columns, yields a cell holding null that is not editable. The
 * model's own mutators fire the matching AbstractTableModel events so a JTable refreshes, while
 * the Row and Cell setters change data without firing anything.
 */
package belvevik.modelo.tabela;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of rows of cells that keep their own object, editability and row colour.
 */
public class EddyTableModel extends AbstractTableModel {

    private List<Column> colunas = new ArrayList<Column>();
    private List<Row> linhas = new ArrayList<Row>();

    /**
     * The name here is what getColumnName returns, and align is what EddyTableCellRenderer applies
     * to every cell of the column.
     */
    public static class Column {

        private String column;
        private int align;
        private int dataType;

        public void setColumn(String column) {
            this.column = column;
        }

        /**
         * @param align alinhamento de SwingConstants
         */
        public void setAlign(int align) {
            this.align = align;
        }

        public int getAlign() {
            return align;
        }

        /**
         * @param dataType tipo de java.sql.Types
         */
        public void setDataType(int dataType) {
            this.dataType = dataType;
        }
    }

    public static class Cell {

        private Object data;
        private boolean editable;

        public Object getData() {
            return data;
        }

        public boolean isEditable() {
            return editable;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }
    }

    /**
     * An inner class, so each Row is tied to the model instance that created it.
     */
    public class Row {

        private List<Cell> celulas = new ArrayList<Cell>();
        private Color rowBackground;

        public Cell getCell(int col) {
            // Pads with fresh cells up to col: on an empty row getCell(3) adds four cells and
            // returns the last one; a negative index throws from get.
            while (celulas.size() <= col)
                celulas.add(new Cell());
            return celulas.get(col);
        }

        public void setCellData(int col, Object data) {
            getCell(col).data = data;
        }

        /**
         * @param rowBackground cor da linha, ou null para a cor padrão
         */
        public void setRowBackground(Color rowBackground) {
            this.rowBackground = rowBackground;
        }

        public Color getRowBackground() {
            return rowBackground;
        }
    }

    public Column getColumn(int col) {
        return colunas.get(col);
    }

    public void addColumn(Column c) {
        colunas.add(c);
        // A structure change makes the JTable rebuild its columns from getColumnCount and
        // getColumnName.
        fireTableStructureChanged();
    }

    public Row addRow() {
        return addRow(true);
    }

    /**
     * @param fire false when the caller fires the insertion itself
     */
    public Row addRow(boolean fire) {
        Row r = new Row();
        linhas.add(r);
        // The new row is always last; with fire false the caller can add many rows and send one
        // event afterwards.
        if (fire)
            fireTableRowsInserted(linhas.size() - 1, linhas.size() - 1);
        return r;
    }

    public Row getRow(int row) {
        return linhas.get(row);
    }

    public int getRowIndex(Row r) {
        // Row does not override equals, so this finds the row by identity and gives -1 for a row
        // of another model.
        return linhas.indexOf(r);
    }

    public void removeRow(int row) {
        // Removes before firing so listeners already see the shorter list.
        linhas.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void clearRows() {
        clearRows(true);
    }

    public void clearRows(boolean fire) {
        linhas.clear();
        if (fire)
            fireTableDataChanged();
    }

    public Cell getCellAt(int row, int col) {
        // An out-of-range row throws, while a column past the row's end pads it, so even
        // getValueAt and isCellEditable can grow a row.
        return linhas.get(row).getCell(col);
    }

    @Override
    public int getRowCount() {
        return linhas.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.size();
    }

    @Override
    public String getColumnName(int col) {
        return colunas.get(col).column;
    }

    @Override
    public Object getValueAt(int row, int col) {
        return getCellAt(row, col).getData();
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Writes regardless of the editable flag, so code may fill fixed cells; JTable's own
        // editing reaches here only where isCellEditable was true.
        getCellAt(row, col).data = value;
        fireTableCellUpdated(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return getCellAt(row, col).isEditable();
    }
}
