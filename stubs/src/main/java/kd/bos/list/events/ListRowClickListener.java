// Stand-in for the form platform (kd.bos): listens to clicks on list rows.
package kd.bos.list.events;

public interface ListRowClickListener {
}
