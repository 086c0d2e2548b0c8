// Stand-in for the form platform (kd.bos): a field of a form, known by its name.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();
}
