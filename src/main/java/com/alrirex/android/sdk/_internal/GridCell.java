package com.alrirex.android.sdk._internal;

/**
 * One cell of a SpatialGrid, by its row (latitude) and column (longitude).
 */
public final class GridCell {

    public final int row;
    public final int column;

    public GridCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GridCell)) {
            return false;
        }
        GridCell other = (GridCell) o;
        return row == other.row && column == other.column;
    }

    @Override
    public int hashCode() {
        return 31 * row + column;
    }
}
